/*
 * Shows an image message and previews it full screen. The row and the preview load the same URI,
 * which uri() builds from remoteUrl. The preview is a full-screen dialog holding one ImageView,
 * and tapping the image closes the dialog.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.widget.BubbleImageView;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;

/**
 * An image message; a tap shows the image full screen, a tap on that closes it.
 */
@MessageContentType(ImageMessageContent.class)
public class ImageMessageContentViewHolder extends NormalMessageContentViewHolder {
    BubbleImageView imageView;

    public ImageMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        // Loading on every bind lets Glide replace whatever a recycled row showed before.
        Glide.with(activity).load(uri()).into(imageView);
    }

    private Uri uri() {
        return Uri.parse(((ImageMessageContent) message.content).remoteUrl);
    }

    void preview() {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The whole image is the close target; the back key also dismisses the dialog.
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        // The load starts before show, and Glide fills the view when the image arrives.
        Glide.with(activity).load(uri()).into(view);
        dialog.show();
    }
}
