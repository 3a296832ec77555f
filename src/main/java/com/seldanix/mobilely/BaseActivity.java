package com.seldanix.mobilely;

/**
 * Title-bar activity base under its second name; the title bar lives in BaseTitleActivity.
 */
public class BaseActivity extends BaseTitleActivity {
}
