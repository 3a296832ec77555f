package com.seldanix.mobilely;

class GoodDetailHelper {
    final MallGoodDetailActivity activity;

    GoodDetailHelper(MallGoodDetailActivity activity) {
        this.activity = activity;
    }
}
