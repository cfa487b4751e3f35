/*
 * Stand-in for the share SDK's OnekeyShare (not served by any registry): only the members this
 * app calls. No share service or network is involved: show(Context) presents a chooser of two
 * platforms that work on the device itself, "系统分享" (the system share sheet with the text and
 * link) and "复制链接" (the title and link onto the clipboard). Not silent, a picked platform
 * first shows what will be shared with 分享 / 取消. The callback hears onComplete when the share
 * was handed over, onCancel when the user backs out (closing the chooser reports the panel itself,
 * named "OnekeyShare", as the platform), onError when there is nothing to share or no app takes it.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    public static final String SYSTEM_SHARE = "系统分享";
    public static final String COPY_LINK = "复制链接";
    /** The platform named when the chooser itself is closed without a pick. */
    public static final String PANEL = "OnekeyShare";

    private boolean ssoDisabled;
    private boolean silent;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private PlatformActionListener callback;

    /** Shares without signing in through a platform's own app (there is none here). */
    public void disableSSOWhenAuthorize() {
        // Only changes the "sso" entry of the onComplete result here, unlike the real OnekeyShare,
        // where it turns off signing in through a platform's own app.
        ssoDisabled = true;
    }

    /** Silent: share as soon as a platform is picked, without showing the content first. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Only kept for the onComplete result; no image is shared, unlike the real OnekeyShare, which
     * attaches it to the share.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Only kept for the onComplete result; the file is not attached, unlike the real OnekeyShare.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Opens the platform chooser. */
    public void show(final Context context) {
        final String[] names = {SYSTEM_SHARE, COPY_LINK};
        final boolean[] picked = {false};
        AlertDialog chooser = new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = true;
                        dialog.dismiss();
                        onPlatformPicked(context, new Platform(names[which]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        chooser.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!picked[0]) {
                    picked[0] = true;
                    if (callback != null) {
                        callback.onCancel(new Platform(PANEL), Platform.ACTION_SHARE);
                    }
                }
            }
        });
        chooser.show();
    }

    private void onPlatformPicked(final Context context, final Platform platform) {
        if (silent) {
            share(context, platform);
            return;
        }
        final boolean[] answered = {false};
        AlertDialog confirm = new AlertDialog.Builder(context)
                .setTitle(platform.getName())
                .setMessage(shareText())
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        share(context, platform);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        confirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!answered[0]) {
                    answered[0] = true;
                    if (callback != null) {
                        callback.onCancel(platform, Platform.ACTION_SHARE);
                    }
                }
            }
        });
        confirm.show();
    }

    /** The link shared: the url, else the title's or the site's link. */
    private String link() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(titleUrl)) {
            return titleUrl;
        }
        return siteUrl;
    }

    /** The text, else the title, followed by the link when the text does not hold it already. */
    private String shareText() {
        String body = !TextUtils.isEmpty(text) ? text : title;
        String link = link();
        if (TextUtils.isEmpty(body)) {
            return link;
        }
        if (TextUtils.isEmpty(link) || body.contains(link)) {
            return body;
        }
        return body + "\n" + link;
    }

    private void share(Context context, Platform platform) {
        String content = shareText();
        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("没有可分享的内容"));
            }
            return;
        }
        try {
            if (COPY_LINK.equals(platform.getName())) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    throw new IllegalStateException("剪贴板不可用");
                }
                clipboard.setPrimaryClip(ClipData.newPlainText(title != null ? title : "", content));
            } else {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, content);
                Intent chooser = Intent.createChooser(send, "分享到");
                if (!(context instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(chooser);
            }
        } catch (ActivityNotFoundException | IllegalStateException | SecurityException e) {
            if (callback != null) {
                callback.onError(platform, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("title", title);
            result.put("text", content);
            result.put("url", link());
            result.put("site", site);
            result.put("imageUrl", imageUrl);
            result.put("imagePath", imagePath);
            result.put("sso", !ssoDisabled);
            callback.onComplete(platform, Platform.ACTION_SHARE, result);
        }
    }
}
