/*
 * Shows a file message row and opens the file on tap. The static open method is also used by the
 * search screen. On an io thread, open downloads the remote file into Config.FILE_SAVE_DIR under
 * its message name, unless a file of that name already exists, and records the path in the
 * content. Back on the main thread it asks the system to view the file. A failed download and a
 * missing viewer each end in a toast.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.brimetec.chat.kit.Config;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A file message: name and size; a tap downloads it into Config.FILE_SAVE_DIR and opens it.
 */
@MessageContentType(FileMessageContent.class)
public class FileMessageContentViewHolder extends NormalMessageContentViewHolder {
    // The file's name; it hides the sender-name field of the parent.
    TextView nameTextView;
    TextView sizeTextView;

    public FileMessageContentViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void onBind(Message message, boolean showTime) {
        super.onBind(message, showTime);
        FileMessageContent content = (FileMessageContent) message.content;
        nameTextView.setText(content.name);
        // Turns the byte count into a short, rounded size text.
        sizeTextView.setText(Formatter.formatShortFileSize(activity, content.size));
    }

    void onClick(View view) {
        open(activity, (FileMessageContent) message.content);
    }

    /** Downloads the file once, then hands it to an app that views it, or tells where it was saved. */
    public static void open(Activity activity, FileMessageContent content) {
        Observable.fromCallable(() -> {
            // The path depends only on the file name, so any existing file with that name is
            // reused as it is.
            File file = new File(Config.FILE_SAVE_DIR, content.name);
            if (!file.exists()) {
                // Creates the save directory if it is not there yet.
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(content.remoteUrl).openStream()) {
                    // Any exception from opening or copying reaches the error handler below and
                    // shows the download-failed toast; REPLACE_EXISTING lets the copy go ahead
                    // even if the file appeared in the meantime.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Sets localPath on the content object passed in, so the caller's message content now
            // points at the saved copy.
            content.localPath = file.getPath();
            return file;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // The extension is taken from the file URI without its dot, for example
                    // ".../report.pdf" gives "pdf", which maps to application/pdf; an unknown
                    // extension gives a null type.
                    String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
                    try {
                        activity.startActivity(intent);
                    } catch (RuntimeException e) {
                        Toast.makeText(activity, "文件已保存到" + file.getPath(), Toast.LENGTH_LONG).show();
                    }
                }, e -> Toast.makeText(activity, "文件下载失败", Toast.LENGTH_SHORT).show());
    }
}
