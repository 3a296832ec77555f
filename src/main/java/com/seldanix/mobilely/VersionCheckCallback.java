/*
 * Reads the latest version info from the server reply into MainActivity fields. When its
 * versionCode is higher than the installed one, it builds and shows an update dialog whose two
 * buttons report clicks to the activity. A null or non-success reply shows a network toast
 * instead, and every exception, including a bad number, is only printed.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;

import org.json.JSONObject;

class VersionCheckCallback implements JsonResultCallback {
    final MainActivity activity;

    VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InflateParams") @Override
    public void onResult(JSONObject resultJson) {
        try {
            if (resultJson != null && resultJson.getString("result")
                    .equals("success")) {
                JSONObject dataJson = resultJson.getJSONObject("data");
                // The data object is copied through its string form, and each value is read with
                // get().toString(), so numbers and strings both end up as text.
                JSONObject json = new JSONObject(
                        dataJson.toString());
                activity.updateTitle = json.get("versionName").toString();
                activity.updateContent = json.get("versionInfo").toString();
                activity.updateUrl = json.get("versionPack").toString();
                activity.updateVersion = json.get("versionCode").toString();
                // versionCode must parse as an int: "12" gives 12, so an installed code of 11
                // shows the dialog, while an equal or higher code shows nothing.
                int version = Integer.parseInt(activity.updateVersion);
                System.out.println("version" + version);
                if (MainActivity.getVersionCode(activity) < version) {
                    // 显示更新对话框
                    activity.updateDialog = new Dialog(activity,
                            R.style.MyDialog);
                    activity.layoutInflater = LayoutInflater.from(activity);
                    View view = activity.layoutInflater.inflate(
                            R.layout.item_dialog_jcgx, new LinearLayout(
                                    activity), false);
                    activity.updateCancelButton = (Button) view
                            .findViewById(R.id.btn_dialog_orderdetail_cancel);
                    activity.updateConfirmButton = (Button) view
                            .findViewById(R.id.btn_dialog_orderdetail_sure);
                    // Both buttons send clicks to the activity's own onClick, which receives the
                    // Button held in updateCancelButton or updateConfirmButton; a new dialog is
                    // built on every qualifying reply.
                    activity.updateCancelButton.setOnClickListener(activity);
                    activity.updateConfirmButton.setOnClickListener(activity);
                    // 设置自定义Dialog布局
                    activity.updateDialog.setContentView(view);
                    // 显示对话框
                    activity.updateDialog.show();
                }
            } else {
                Toast.makeText(activity, R.string.network_notrespond,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
