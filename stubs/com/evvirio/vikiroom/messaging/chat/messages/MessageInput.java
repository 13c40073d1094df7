// Stand-in for the chat kit's MessageInput (copied into the app under this package; the file is
// missing): the text field of a conversation with its attach and send buttons. Send is enabled
// only for non-blank text; typing starts on the first change and stops 1.5 s after the last.
package com.evvirio.vikiroom.messaging.chat.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout implements TextWatcher {

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    public interface InputListener {
        /** Returns true when the text was taken, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    private static final long TYPING_TIMEOUT = 1500L;

    public final EditText inputEditText;
    public final ImageButton messageSendButton;
    public final ImageButton attachmentButton;
    private TypingListener typingListener;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private boolean isTyping;
    private final Runnable typingTimeout = () -> {
        isTyping = false;
        if (typingListener != null) typingListener.onStopTyping();
    };

    /**
     * Unlike the chat kit, this stub reads no style attributes from attrs (colours, icons, hint,
     * typing delay).
     */
    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_menu_gallery);
        attachmentButton.setVisibility(GONE);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
        inputEditText = new EditText(context);
        inputEditText.addTextChangedListener(this);
        messageSendButton = new ImageButton(context);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        messageSendButton.setEnabled(false);
        messageSendButton.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(inputEditText.getText())) {
                inputEditText.setText("");
            }
        });
        addView(attachmentButton);
        addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(messageSendButton);
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
        // In this stub the attach button shows once a listener is set; in the chat kit its
        // visibility comes from the showAttachmentButton style attribute.
        attachmentButton.setVisibility(attachmentsListener != null ? VISIBLE : GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        messageSendButton.setEnabled(s.toString().trim().length() > 0);
        if (typingListener == null || s.length() == 0) return;
        if (!isTyping) {
            isTyping = true;
            typingListener.onStartTyping();
        }
        removeCallbacks(typingTimeout);
        postDelayed(typingTimeout, TYPING_TIMEOUT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
