/*
 * Keeps ContextUtil2's singleton pointed at whichever subclass of this activity was last created,
 * resumed or handed a result, by calling setActivity(this) in each of those three callbacks.
 * onCreate also finishes a launcher-started instance that lands on top of an existing task.
 */
package com.garvobex.onesdk.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContextUtil2.getInstance().setActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextUtil2.getInstance().setActivity(this);
        if (!isTaskRoot()) {
            // 如果这个Activity不是任务的根.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Both the launcher category and the MAIN action must match, so an instance opened
                // by any other intent stays alive even when it is not the task root.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    // 如果 Activity是启动入口 就finish()
                    LogUtil.d("Current Activity is not task root, intent.action=" + action + ", finish!");
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextUtil2.getInstance().setActivity(this);
    }
}
