/*
 * Turns urls emitted by an H5 page into calls on a JsActionCallback. handleUrl passes http urls
 * straight to openUrl. Any other url has a fixed 24-character prefix cut off and is split into an
 * action name and decoded query parameters. It is then dispatched on the action, and dialog
 * actions are further dispatched on a numeric type. ContextActionHandler is a callback that only
 * implements forward navigation and the share dialog.
 */
package com.obrorio.h5;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.ui.BusinessManageActivity;
import com.obrorio.ui.CallForwardActivity;
import com.obrorio.ui.MainActivity;
import com.obrorio.ui.dialog.BaseDialogFragment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlActionHandler {
    private JsActionCallback callback;

    public UrlActionHandler(JsActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns whether the url was consumed; only the http path can return false, by deferring to
     * the callback, and every other path returns true.
     */
    public boolean handleUrl(String url) {
        // The prefix test also matches https urls.
        if (url.startsWith("http")) {
            return callback.openUrl(url);
        }

        // skip the fixed-length scheme prefix of the action url
        String tmp = url.length() > 24 ? url.substring(24) : "";
        // Example: a remainder of dialog?type=3 gives action dialog and query type=3. A url of 24
        // characters or fewer leaves an empty remainder, so the action is an empty string and the
        // call falls through to handleDefault.
        String[] arr = tmp.split("\\?");
        String action = arr[0];
        Map<String, String> param = new HashMap<>();
        if (arr.length > 1) {
            String[] params = arr[1].split("&");
            for (String p : params) {
                if (p.contains("=")) {
                    // Splitting happens on every '=': a=b=c stores b, and a= yields a single
                    // element, so that key is skipped; a repeated key keeps its last value.
                    String[] kv = p.split("=");
                    if (kv.length > 1) {
                        try {
                            // The one-argument decode uses the platform default charset; a
                            // malformed percent escape throws IllegalArgumentException, which
                            // drops only that parameter and keeps parsing the rest.
                            param.put(kv[0], URLDecoder.decode(kv[1]));
                        } catch (IllegalArgumentException e) {
                            AppLogger.error("param " + kv[0]);
                        }
                    }
                }
            }
        }
        AppLogger.info("action " + action + " param " + param);
        // Only dialog is matched case-insensitively; every other action needs an exact lowercase
        // match.
        if ("dialog".equalsIgnoreCase(action)) {
            String type = param.get("type");
            Integer dialogType = parseNumber(type);
            // A missing or non-numeric type maps to -1, which hits the default branch, so nothing
            // is done.
            switch (dialogType != null ? dialogType : -1) {
                case 7:
                    String content = param.get("content");
                    callback.copyText(content);
                    break;
                case 1:
                    callback.showTip();
                    break;
                case 2:
                    String shareContent2 = param.get("sharecont");
                    String fileid2 = param.get("fileid");
                    String playpath = param.get("playpath");
                    callback.shareFile(shareContent2, playpath, fileid2);
                    break;
                case 4:
                    String title4 = param.get("title");
                    String shareContent4 = param.get("sharecont");
                    String imageUrl4 = param.get("imageurl");
                    // The method parameter is reused to hold the page-supplied share url, because
                    // the action url is no longer needed here.
                    url = param.get("url");

                    callback.showShare(title4, shareContent4, imageUrl4, url);
                    break;
                case 5:
                    String title5 = param.get("title");
                    String shareContent5 = param.get("sharecont");
                    String imageUrl5 = param.get("imageurl");
                    String titletype = param.get("titletype");
                    url = param.get("url");

                    callback.shareWithTitleType(title5,
                            shareContent5,
                            imageUrl5,
                            titletype,
                            url);
                    break;
                case 6:
                    title4 = param.get("title");
                    shareContent4 = param.get("sharecont");
                    imageUrl4 = param.get("imageurl");
                    url = param.get("url");

                    // Case 6 reads the same keys as case 4, but passes null for the type argument.
                    callback.shareWithType(title4, shareContent4, imageUrl4, null, url);
                    break;
                case 3:
                    callback.closeWindow();
                    break;
                default:
                    break;
            }
        } else if ("setvox".equals(action)) {
            // Only fileid reaches the callback, and it is passed even when the key is absent and
            // therefore null.
            String fileid = param.get("fileid");
            String voxtype = param.get("voxtype");
            if (!TextUtils.isEmpty(voxtype)) {
                Integer type = parseNumber(voxtype);

            }
            callback.setVox(fileid);
        } else if ("setconmodvox".equals(action)) {
            String fileid = param.get("fileid");
            String title = param.get("title");
            String queryUrl = param.get("url");
            String rate = param.get("rate");
            try {
                int type = Integer.parseInt(rate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only fileid, title and url reach the callback.
            callback.setConModVox(fileid, title, queryUrl);
        } else if ("playvox".equals(action)) {
            String typeStr = param.get("type");
            Integer parsedType = parseNumber(typeStr);
            // A missing or unparseable type is logged and the url still counts as handled, but no
            // callback is made.
            if (parsedType == null) {
                AppLogger.error("type " + typeStr);
                return true;
            }
            int type = parsedType;
            String playval = param.get("playval");
            String playurl = param.get("playurl");
            String playtype = param.get("playtype");
            AppLogger.info("type " + type + " val " + playval + " url " + playurl + " playType " + playtype);
            callback.playVox(type, playval, playurl, playtype);
        } else if ("forward".equals(action)) {
            String typeStr = param.get("type");
            Integer parsedType = parseNumber(typeStr);
            if (parsedType == null) {
                AppLogger.error("type " + typeStr);
                return true;
            }
            int type = parsedType;
            callback.forward(type);
        } else if ("setvoxcontact".equals(action)) {
            // The fileid and title values are passed in the callback's typeStr and playval
            // positions.
            String typeStr = param.get("fileid");
            String playval = param.get("title");
            callback.setVoxContact(typeStr, playval);
        } else if ("copy".equals(action)) {
            String _title = param.get("content");
            // Copying is done here rather than through the callback. It writes content to the
            // system clipboard with the legacy android.text ClipboardManager and shows a short
            // toast using the VvmManager context.
            ClipboardManager clipboard = (ClipboardManager)
                    VvmManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(_title);
            Toast.makeText(VvmManager.getInstance().getContext(), "复制成功", Toast.LENGTH_SHORT).show();

        } else {
            // Any unrecognised action, including the empty one from a short url, is left to the
            // callback.
            callback.handleDefault();
        }
        return true;
    }

    /**
     * Returns null instead of throwing for null or non-integer text, for example 7 gives 7 while
     * 7a or an empty string gives null, so each caller picks its own fallback.
     */
    private static Integer parseNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Implementations receive parameters that are already decoded; any string argument may be null
     * when the page omits that key.
     */
    public interface JsActionCallback {
        boolean openUrl(String url);

        void handleDefault();

        void showTip();

        void shareFile(String shareContent2, String playpath, String fileid2);

        void closeWindow();

        void setVox(String fileid);

        void setConModVox(String fileid, String title, String queryUrl);

        void playVox(int type, String playval, String playurl, String playtype);

        void forward(int type);

        void setVoxContact(String typeStr, String playval);

        void copyText(String _title);

        void showShare(String title4, String shareContent4, String imageUrl4, String url4);

        void shareWithTitleType(String title5, String shareContent5, String imageUrl5, String titletype, String url5);

        void shareWithType(String title4, String shareContent4, String imageUrl4, String type6, String url4);
    }

    /**
     * Callback bound to a context. openUrl returns false so that http urls are left unhandled, and
     * only forward and showShare perform any work.
     */
    public static final class ContextActionHandler implements JsActionCallback {

        private Context context;

        public ContextActionHandler(Context context) {
            this.context = context;
        }

        @Override
        public boolean openUrl(String url) {
            return false;
        }

        @Override
        public void handleDefault() {

        }

        @Override
        public void showTip() {

        }

        @Override
        public void shareFile(String shareContent2, String playpath, String fileid2) {

        }

        @Override
        public void closeWindow() {

        }

        @Override
        public void setVox(String fileid) {

        }

        @Override
        public void setConModVox(String fileid, String title, String queryUrl) {

        }

        @Override
        public void playVox(int type, String playval, String playurl, String playtype) {

        }

        @Override
        public void forward(int type) {
            // Page codes map to screens: 101 opens main, 102 opens call forwarding, 103 opens main
            // with order 1, and 105 opens business management. Code 104 is accepted with no
            // action, and any other code is logged as an error.
            switch (type) {
                case 101:
                    MainActivity.start(context);
                    break;
                case 102:
                    CallForwardActivity.start(context);
                    break;
                case 103:
                    MainActivity.startWithOrder(context, 1);
                    break;
                case 104:
                    break;
                case 105:
                    BusinessManageActivity.start(context);
                    break;
                default:
                    AppLogger.error("type " + type);
                    break;
            }
        }

        @Override
        public void setVoxContact(String typeStr, String playval) {

        }

        @Override
        public void copyText(String _title) {

        }

        @Override
        public void showShare(final String title, final String shareContent, final String imageUrl, final String url) {
            // Builds a dialog from the four share values with the stored context and shows it at
            // once.
            BaseDialogFragment.DialogHelper.create(context, title, shareContent, imageUrl, url).show();
        }

        @Override
        public void shareWithTitleType(String title5, String shareContent5, String imageUrl5, String titletype, String url5) {

        }

        @Override
        public void shareWithType(String title4, String shareContent4, String imageUrl4, String type6, String url4) {

        }
    }
}
