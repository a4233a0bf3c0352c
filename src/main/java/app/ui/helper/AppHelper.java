package app.ui.helper;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.transition.FadeAndShortSlide;

import app.media.AppUtils;
import app.ui.items.AudioBuffer;
import app.ui.items.DialogCancelListener;
import app.ui.items.DialogDismissListener;
import app.ui.items.NotificationHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.XCApplication;

public abstract class AppHelper {

    public static SparseArray<ViewOutlineProvider> outlineProviders;

    public AppHelper(int axis) {
        this.axis = axis;
    }

    public final int axis;

    public abstract View getChildView(int index);

    public abstract boolean isReady();

    public abstract void start();

    public abstract Object handleResult(int requestCode, Intent data);

    public abstract void stop();

    public abstract void release();

    public abstract Intent createIntent(Context context, Object config);

    public abstract void onError(Throwable error);

    public static boolean isDescendant(ViewGroup view, View destView) {
        View currentView = destView;
        while (true) {
            if (currentView == null) {
                return false;
            }
            if (currentView == view) {
                return true;
            }
            ViewParent parent = currentView.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            currentView = (View) parent;
        }
    }

    public static String describeVideoCodec(Context context, XCCodecVideo adapter) {
        String string;
        if (adapter.isAutomatic()) {
            string = context.getString(2131820570);
        } else if (!adapter.getName().isEmpty()) {
            String string2 = adapter.getName() + " / " + codecName(context, adapter);
            string = string2 + " / " + adapter.getMaximumResolution().toString() + " max.";
        } else {
            string = context.getString(2131820694);
        }
        return string;
    }

    public static void putDeviceStatus(Context context, SparseArray config) {
        config.put(1, XCApplication.isTelevision(context));
        if (XCApplication.isTelevision(context)) {
            showStatusToast(context, config);
            return;
        }
        config.put(100, context.getString(2131820974));
        NotificationHelper.getInstance().show(context, config, context.getString(2131820974));
    }

    public static void showStatusToast(Context context, SparseArray config) {
        int xOffset;
        int yOffset;
        View customViewContainer;
        TextView customTextView;
        Toast toast;
        config.put(1, XCApplication.isTelevision(context));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }
        if (XCApplication.isTelevision(context)) {
            customViewContainer = inflater.inflate(2131493079, null);
            if (customViewContainer == null) {
                return;
            }
            customTextView = customViewContainer.findViewById(2131297015);
            if (customTextView == null) {
                return;
            }
        } else {
            customViewContainer = null;
            customTextView = null;
        }
        xOffset = (int) context.getResources().getDimension(2131099840);
        yOffset = (int) context.getResources().getDimension(2131099841);
        CharSequence statusText = buildStatusText(context, config, true);
        if (statusText == null) {
            return;
        }
        String msgText = (String) config.get(4);
        if (msgText != null) {
            SpannableStringBuilder combinedText = new SpannableStringBuilder();
            combinedText.append(statusText);
            combinedText.append(new SpannableString(msgText));
            statusText = combinedText;
        }
        if (customViewContainer == null || customTextView == null) {
            toast = Toast.makeText(context, statusText, Toast.LENGTH_LONG);
        } else {
            toast = new Toast(context);
            customTextView.setText(statusText);
            int lines = 1;
            if (statusText.length() / 20 >= 1) {
                lines = statusText.length() / 20;
            }
            customTextView.setLines(lines);
            customTextView.setMaxLines(lines);
            toast.setView(customViewContainer);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        if ((Boolean) config.get(1, false)) {
            toast.setGravity(8388693, xOffset, yOffset);
        } else {
            toast.setGravity(81, 0, yOffset);
        }
        toast.show();
    }

    public static int resolveStyleResource(Context context, int styleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[] {styleAttr});
        int styleResId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        return styleResId;
    }

    public static String codecName(Context context, XCCodecVideo adapter) {
        int codecFormat;
        switch (adapter.getType()) {
            case 1:
                codecFormat = adapter.getDestinationFormat();
                break;
            case 2:
                codecFormat = adapter.getSourceFormat();
                break;
            default:
                codecFormat = 1162760014;
                break;
        }
        if (codecFormat == 1162760014) {
            return context.getString(2131820694);
        } else {
            // FourCC codec identifiers
            switch (codecFormat) {
                case 825259617:
                    return "AV1";
                case 875967048:
                    return "H.264";
                case 892744264:
                    return "H.265";
                case 1480085590:
                    return "VP8";
                case 1480151126:
                    return "VP9";
                default:
                    return context.getString(2131820694);
            }
        }
    }

    public static String describeRateControl(Context context, BitrateMode config) {
        int resId;
        if (config.name.compareTo("adaptive") == 0) {
            resId = 2131820548;
        } else if (config.name.compareTo("constant") == 0) {
            resId = 2131820601;
        } else {
            resId = 2131820902;
        }
        return context.getString(resId);
    }

    public static String describeRoomMode(Context context, XCCodecVideo adapter) {
        int resId;
        if (adapter.getType() == 1) {
            switch (adapter.getRoom()) {
                case 0:
                    resId = 2131820569;
                    break;
                case 1:
                    if (adapter.getMethod() == 2) {
                        resId = 2131820754;
                    } else {
                        if (adapter.getMethod() == 1) {
                            resId = 2131820756;
                        } else {
                            resId = 2131820694;
                        }
                    }
                    break;
                case 2:
                    if (adapter.getMethod() == 2) {
                        resId = 2131820870;
                    } else {
                        if (adapter.getMethod() == 1) {
                            resId = 2131820872;
                        } else {
                            resId = 2131820694;
                        }
                    }
                    break;
                default:
                    resId = 2131820694;
                    break;
            }
        } else if (adapter.getType() == 2) {
            switch (adapter.getRoom()) {
                case 0:
                    resId = 2131820569;
                    break;
                case 1:
                    if (adapter.getMethod() == 2) {
                        resId = 2131820753;
                    } else {
                        if (adapter.getMethod() == 1) {
                            resId = 2131820755;
                        } else {
                            resId = 2131820694;
                        }
                    }
                    break;
                case 2:
                    if (adapter.getMethod() == 2) {
                        resId = 2131820869;
                    } else {
                        if (adapter.getMethod() == 1) {
                            resId = 2131820871;
                        } else {
                            resId = 2131820694;
                        }
                    }
                    break;
                default:
                    resId = 2131820694;
                    break;
            }
        } else {
            resId = 2131820694;
        }
        return context.getString(resId);
    }

    public static String describeFactor(Context context, PlaybackDelay factorValue) {
        if (factorValue.value.compareTo("0") == 0) {
            return context.getString(2131821157);
        }
        return context.getString(2131820983) + " " + factorValue.value + " " + context.getString(2131821091);
    }

    public static String describeResolution(Context context, XCVideoResolution output) {
        double rate = output.rate.numerator;
        if (output.rate.denominator != 0) {
            rate /= output.rate.denominator;
        }
        return output.size.width + "x" + output.size.height + "@" + ((int) rate) + " " + context.getString(2131820683);
    }

    public static String describePreset(Context context, ResolutionProfile presetValue) {
        int resId;
        if (presetValue.value.compareTo("low") == 0) {
            resId = 2131820706;
        } else if (presetValue.value.compareTo("classic") == 0) {
            resId = 2131820591;
        } else if (presetValue.value.compareTo("medium") == 0) {
            resId = 2131820711;
        } else if (presetValue.value.compareTo("high") == 0) {
            resId = 2131820679;
        } else if (presetValue.value.compareTo("super") == 0) {
            resId = 2131820838;
        } else if (presetValue.value.compareTo("maximum") == 0) {
            resId = 2131820710;
        } else if (presetValue.value.compareTo("automatic") == 0) {
            resId = 2131820569;
        } else {
            resId = 2131820902;
        }
        return context.getString(resId);
    }

    public static String describeRateMode(Context context, BitrateMode config) {
        int resId;
        if (config.name.compareTo("adaptive") == 0) {
            resId = 2131820549;
        } else if (config.name.compareTo("constant") == 0) {
            resId = 2131820901;
        } else {
            resId = 2131820902;
        }
        return context.getString(resId);
    }

    public static String describeQuality(Context context, ResolutionProfile presetValue) {
        int resId;
        if (presetValue.value.compareTo("automatic") == 0) {
            resId = 2131820570;
        } else if (presetValue.value.compareTo("maximum") == 0) {
            resId = 2131820745;
        } else {
            resId = 2131820639;
        }
        return context.getString(resId);
    }

    public static AudioBuffer createInfoDialog(Context context, String titleText, String messageText) {
        XCSize screenSize = AppUtils.getScreenSize(context);
        int maxWidth = (int) (AppUtils.getScaledDensity(context) * 400);
        screenSize.width = (int) (screenSize.width * 0.9f);
        screenSize.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (screenSize.width > maxWidth) {
            screenSize.width = maxWidth;
        }
        final String okText = context.getString(2131820738);
        final AudioBuffer scaleFactors = new AudioBuffer(0, (byte) 0);
        scaleFactors.dialog = null;
        scaleFactors.callback = null;
        final View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131493018, null);
        final Dialog dialog = new Dialog(context);
        scaleFactors.dialog = dialog;
        dialog.setContentView(customView);
        dialog.getWindow().setLayout(screenSize.width, screenSize.height);
        final TextView someTitleTextView = customView.findViewById(2131296759);
        final TextView someTextView = customView.findViewById(2131296757);
        final Button okButton = customView.findViewById(2131296758);
        final Button cancelButton = customView.findViewById(2131296755);
        someTitleTextView.setText(titleText);
        someTextView.setText(messageText);
        okButton.setText(okText);
        cancelButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new DialogCancelListener(scaleFactors, 0));
        dialog.setOnDismissListener(new DialogDismissListener(scaleFactors, 0));
        okButton.requestFocus();
        return scaleFactors;
    }

    public static AudioBuffer createChoiceDialog(Context context, String titleText, String messageText, String okText, String cancelText) {
        XCSize screenSize = AppUtils.getScreenSize(context);
        int maxWidth = (int) (AppUtils.getScaledDensity(context) * 400);
        screenSize.width = (int) (screenSize.width * 0.9f);
        screenSize.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (screenSize.width > maxWidth) {
            screenSize.width = maxWidth;
        }
        final AudioBuffer scaleFactors = new AudioBuffer(0, (byte) 0);
        scaleFactors.dialog = null;
        scaleFactors.callback = null;
        final View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131493018, null);
        final Dialog dialog = new Dialog(context);
        scaleFactors.dialog = dialog;
        dialog.setContentView(customView);
        dialog.getWindow().setLayout(screenSize.width, screenSize.height);
        final TextView someTitleTextView = customView.findViewById(2131296759);
        final TextView someTextView = customView.findViewById(2131296757);
        final Button okButton = customView.findViewById(2131296758);
        final Button cancelButton = customView.findViewById(2131296755);
        someTitleTextView.setText(titleText);
        someTextView.setText(messageText);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        okButton.setOnClickListener(new DialogCancelListener(scaleFactors, 1));
        cancelButton.setOnClickListener(new DialogCancelListener(scaleFactors, 2));
        dialog.setOnDismissListener(new DialogDismissListener(scaleFactors, 1));
        okButton.requestFocus();
        return scaleFactors;
    }

    public static AudioBuffer createListDialog(Context context, ArrayList items) {
        XCSize screenSize = AppUtils.getScreenSize(context);
        int maxWidth = (int) (AppUtils.getScaledDensity(context) * 400);
        screenSize.width = (int) (screenSize.width * 0.9f);
        screenSize.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (screenSize.width > maxWidth) {
            screenSize.width = maxWidth;
        }
        AudioBuffer scaleFactors = new AudioBuffer(context, screenSize, items);
        return scaleFactors;
    }

    public abstract float getPosition(View view);

    public float getStartTranslationX(FadeAndShortSlide me, ViewGroup sceneRoot, View view, int[] position) {
        return view.getTranslationX();
    }

    public float getStartTranslationY(FadeAndShortSlide me, ViewGroup sceneRoot, View view, int[] position) {
        return view.getTranslationY();
    }

    public Property getTranslationProperty() {
        // axis 8 moves horizontally, every other value vertically
        switch (this.axis) {
            case 8:
                return View.TRANSLATION_X;
            default:
                return View.TRANSLATION_Y;
        }
    }

    public float getTranslation(View view) {
        switch (this.axis) {
            case 8:
                return view.getTranslationX();
            default:
                return view.getTranslationY();
        }
    }

    public void prepare() {}

    public boolean isSupported() {
        return false;
    }

    public static Notification buildCaptureNotification(Context context, Class serviceClass) {
        NotificationHelper channelManager = NotificationHelper.getInstance();
        String title = context.getString(2131820974);
        String text = context.getString(2131820810) + "...";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        if (notificationManager == null) {
            AppUtils.logError("g", "no manager");
        } else {
            String channelId = null;
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= 26) {
                if (channelManager.captureChannelId.isEmpty()) {
                    channelManager.captureChannelId = NotificationHelper.createChannel(notificationManager, title, "Capture Service", "capture service notifications");
                }
                channelId = channelManager.captureChannelId;
                builder = new Notification.Builder(context, channelId);
            }
            intent.setAction(title + System.currentTimeMillis());
            intent.setFlags(67108864);
            int flag = Build.VERSION.SDK_INT >= 31 ? 301989888 : 268435456;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
            builder.setOngoing(true);
            builder.setCategory("service");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(2131165492);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            channelManager.activityClass = serviceClass;
            return builder.build();
        }
        return null;
    }

    public static SpannableString buildStatusText(Context context, SparseArray config, boolean showProgress) {
        int type = (Integer) config.get(32);
        switch (type) {
            case 0: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) config.get(0);
                String statusMsg = (String) config.get(5);
                int deviceStatus = (Integer) config.get(3);
                boolean isPaused = (Boolean) config.get(2);
                boolean isActive = (Boolean) config.get(1);
                parts.add(context.getString(2131820908));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(2131820907));
                parts.add(". ");
                if (statusMsg.compareTo("") != 0) {
                    parts.add(context.getString(2131820821));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(statusMsg);
                    parts.add(". ");
                }
                switch (deviceStatus) {
                    case 0:
                        if (!isPaused) {
                            if (isActive) {
                                parts.add(context.getString(2131820903));
                            } else {
                                parts.add(context.getString(2131820904));
                            }
                            parts.add(". ");
                        }
                        break;
                    case 1:
                        if (!isPaused) {
                            if (isActive) {
                                parts.add(context.getString(2131820741));
                            } else {
                                parts.add(context.getString(2131820843));
                            }
                            parts.add(". ");
                        }
                        break;
                    case 2:
                        if (!isPaused) {
                            parts.add(context.getString(2131820588));
                            parts.add("... ");
                        }
                        break;
                    case 3:
                        if (!isPaused) {
                            parts.add(context.getString(2131820813));
                            parts.add(". ");
                        }
                        break;
                }
                return buildBoldText(parts, showProgress);
            }
            case 1: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) config.get(0);
                String statusMsg = (String) config.get(5);
                parts.add(context.getString(2131820910));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(2131820909));
                parts.add(". ");
                if (statusMsg.compareTo("") != 0) {
                    parts.add(context.getString(2131820821));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(statusMsg);
                    parts.add(". ");
                }
                return buildBoldText(parts, showProgress);
            }
            case 2: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) config.get(0);
                String errorMsg = (String) config.get(5);
                parts.add(context.getString(2131820912));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(2131820911));
                parts.add(". ");
                if (errorMsg.compareTo("") != 0) {
                    parts.add(context.getString(2131820821));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(errorMsg);
                    parts.add(". ");
                }
                return buildBoldText(parts, showProgress);
            }
            case 3:
                return new SpannableString(context.getString(2131820934) + ". " + context.getString(2131820766) + ". ");
            case 4: {
                XCAddress address = (XCAddress) config.get(7);
                return new SpannableString(context.getString(2131820604) + " " + address.buildString() + ". ");
            }
            case 5:
                return new SpannableString(context.getString(2131820729) + ". " + context.getString(2131820773) + ". ");
            case 6:
                return new SpannableString(context.getString(2131820935) + ". ");
            case 7: {
                String deviceName = (String) config.get(6);
                return new SpannableString(deviceName + ". " + context.getString(2131820703) + ". ");
            }
            case 8:
                return new SpannableString(context.getString(2131820704) + ". ");
            case 9:
                return new SpannableString(context.getString(2131820944) + ". ");
            case 10:
                return new SpannableString(context.getString(2131820863) + ". ");
            case 11:
                return new SpannableString(context.getString(2131820864) + ". ");
            case 12:
                return new SpannableString(context.getString(2131820652) + ". ");
            case 13:
                return new SpannableString(context.getString(2131820653) + ". ");
            case 14:
            case 15:
            case 16:
                return new SpannableString(context.getString(2131820655) + ". ");
            case 17:
                return new SpannableString(context.getString(2131820667) + ". ");
            case 18:
                return new SpannableString(context.getString(2131820659) + ". ");
            case 19:
                return new SpannableString(context.getString(2131820793) + ". ");
            case 20:
                return new SpannableString(context.getString(2131820660) + ". ");
            case 21: {
                String stopMsg = (String) config.get(8);
                return new SpannableString(context.getString(2131820694) + stopMsg + ". " + context.getString(2131820772) + ". ");
            }
            case 22:
                return new SpannableString((String) config.get(9) + ". ");
        }
        return null;
    }

    public static Notification buildNetworkNotification(Context context, Class serviceClass) {
        NotificationHelper channelManager = NotificationHelper.getInstance();
        String title = context.getString(2131820974);
        String text = context.getString(2131820845);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        if (notificationManager == null) {
            AppUtils.logError("g", "no manager");
        } else {
            String channelId = null;
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= 26) {
                if (channelManager.networkChannelId.isEmpty()) {
                    channelManager.networkChannelId = NotificationHelper.createChannel(notificationManager, title, "Network Service", "network service notifications");
                }
                channelId = channelManager.networkChannelId;
                builder = new Notification.Builder(context, channelId);
            }
            intent.setAction(title + System.currentTimeMillis());
            intent.setFlags(67108864);
            int flag = Build.VERSION.SDK_INT >= 31 ? 301989888 : 268435456;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
            builder.setOngoing(true);
            builder.setCategory("service");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(2131165404);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            channelManager.activityClass = serviceClass;
            return builder.build();
        }


        return null;
    }

    public static String getStoreUrl() {
        return "market://details?id=".concat("com.example.app");
    }

    public static String describeChannel(Context context, XCXID xcxId) {
        String string = xcxId.getString();
        if (!string.contains(".chnl")) {
            return context.getString(2131820707);
        }
        if (string.contains("p2p.bnd.")) {
            return context.getString(2131820707);
        }
        if (string.contains("p2m.bnd.")) {
            return context.getString(2131820583) + " " + (BroadcastManager.parseChannelIndex(xcxId) + 1);
        }
        return context.getString(2131820707);
    }

    public static String describeVideoSetting(Context context, XCCodecVideo config) {
        if (config.isAutomatic()) {
            return context.getString(2131820570);
        } else if (config.getName().isEmpty()) {
            return context.getString(2131820694);
        } else {
            String resourceName = config.getName() + " / ";
            int resId;
            if (config.getMethod() == 2) {
                resId = 2131820678;
            } else if (config.getMethod() == 1) {
                resId = 2131820808;
            } else {
                resId = 2131820694;
            }
            String videoInfo = context.getString(resId);
            String formatStr = codecName(context, config);
            return resourceName + videoInfo + " / " + formatStr;
        }
    }

    public static SpannableString buildBoldText(ArrayList parts, boolean showProgress) {
        String fullText = "";
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            String element = (String) iterator.next();
            if (element.compareTo("BOLD") != 0) {
                fullText = fullText + element;
            }
        }
        SpannableString spannableText = new SpannableString(fullText);
        if (showProgress) {
            spannableText.setSpan(new ForegroundColorSpan(-1), 0, spannableText.length(), 33);
        }
        // a "BOLD" marker makes the following part bold
        int position = 0;
        boolean makeBold = false;
        for (String element : (ArrayList<String>) parts) {
            if (makeBold) {
                spannableText.setSpan(new StyleSpan(1), position, position + element.length(), 33);
                makeBold = false;
            }
            if (element.compareTo("BOLD") == 0) {
                makeBold = true;
            } else {
                position += element.length();
            }
        }
        return spannableText;
    }

    public static Calendar copyCalendar(Calendar source, Locale destLocale) {
        if (source == null) {
            return Calendar.getInstance(destLocale);
        }
        long timeInMillis = source.getTimeInMillis();
        Calendar newCalendar = Calendar.getInstance(destLocale);
        newCalendar.setTimeInMillis(timeInMillis);
        return newCalendar;
    }

    public static Set loadEmojiConsistencySet() {
        try {
            Class emojiConsistencyClass = Class.forName("android.text.EmojiConsistency");
            Method getEmojiConsistencyMethod = emojiConsistencyClass.getMethod("getEmojiConsistencySet", new Class[0]);
            Object emojiConsistenciesObj = getEmojiConsistencyMethod.invoke(null, new Object[0]);
            if (emojiConsistenciesObj == null) {
                return Collections.emptySet();
            } else {
                Set emojiConsistencies = (Set) emojiConsistenciesObj;
                for (Object element : emojiConsistencies) {
                    if (!(element instanceof int[])) {
                        emojiConsistencies = Collections.emptySet();
                        break;
                    }
                }
                return emojiConsistencies;
            }
        } catch (Throwable e) {
            return Collections.emptySet();
        }
    }

}
