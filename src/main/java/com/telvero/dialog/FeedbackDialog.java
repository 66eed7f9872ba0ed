package com.telvero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.TKConstants;
import com.telvero.view.TKToast;

/**
 * Lets the user write a message and hands it to an e-mail app, addressed to the developer. An
 * empty message is refused with a toast and the dialog stays open.
 */
public class FeedbackDialog extends Dialog {

    Context context;
    EditText edtFeedback;

    public static FeedbackDialog getInstance(Context context) {
        return new FeedbackDialog(context);
    }

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        edtFeedback = (EditText) findViewById(R.id.edtFeedback);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void sendFeedback() {
        String message = edtFeedback.getText().toString().trim();
        if (message.isEmpty()) {
            TKToast.show(context, R.string.feedback_empty);
            return;
        }
        FabricAnswerUtils.logEvent(TKConstants.SETTING_BIT_FEEDBACK);
        // SENDTO with a mailto: address is offered to e-mail apps only. The chooser keeps a
        // device without one from throwing.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_send)));
        dismiss();
    }
}
