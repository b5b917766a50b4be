/* Stand-in for the Meiqia SDK's MQIntentBuilder (com.meiqia.meiqiasdk.util): builds the intent
 * for the SDK's conversation screen. Not the real SDK. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

public class MQIntentBuilder {

    private Context context;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent().setClassName(context, "com.meiqia.meiqiasdk.activity.MQConversationActivity");
    }
}
