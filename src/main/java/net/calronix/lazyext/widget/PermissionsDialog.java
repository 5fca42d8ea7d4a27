/*
 * Explains and requests runtime permissions in a dialog, then sends the user to app settings if
 * any are refused. The constructor fills permissionMap with built-in explain and influence texts.
 * setup must then supply the activity, the asked list and a listener before the dialog binds. On
 * bind, convertView stores the holder and shows the explanations of the still-ungranted
 * permissions. The allow button runs requestPermissions, whose completion picks a listener
 * callback and, on any denial, sets permissionsDenied so that the next allow press opens app
 * settings.
 */
package net.calronix.lazyext.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calronix.lazy.utils.StringUtils;
import net.calronix.lazy.utils.ProcessUtils;
import net.calronix.lazyext.PE;
import net.calronix.lazyext.R;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求权限对话框
 */

public class PermissionsDialog extends NiceDialog {
    /**
     * The view holder is only set once the dialog binds its layout, so any method that uses it
     * must not run before that; the public text setters keep their text for that bind instead.
     */
    private ViewHolder holder;
    /**
     * Both name lists are cleared at the start of each request, so they hold only its names.
     */
    List<String> requestedNames = new ArrayList<>();
    List<String> deniedNames = new ArrayList<>();
    private OnPermissionListener listener;
    private Activity activity;
    /**
     * Keyed by permission name; only entries with all three texts present are stored.
     */
    private Map<String, PE> permissionMap = new HashMap<>();
    /**
     * The caller's asked list, including the required flags that filterRequired reads.
     */
    private List<PE> permissions = new ArrayList<>();
    /**
     * Refilled only when the request content is bound; requestPermissions reads it to decide
     * whether anything is left to ask.
     */
    private List<PE> ungrantedPermissions = new ArrayList<>();
    /**
     * False keeps the request flow; true turns the allow button into a way to open app settings.
     */
    private boolean permissionsDenied;
    /**
     * Passed to setOutCancel on every bind.
     */
    private boolean allowOnly = false;
    private String missingTitle = "缺少必要权限";
    private String requestTitle = "申请权限";
    private String allowLabel = "申请权限";
    private String settingsLabel = "去设置";
    private String cancelLabel = "取消";
    /**
     * Passed to setMargin on every bind.
     */
    private int margin = 16;

    public PermissionsDialog() {
        this.permissionsDenied = false;
        loadPermissionInfo();
    }

    /**
     * Must run before the dialog binds, because binding checks each asked permission against this
     * activity; returns this for chaining.
     */
    public PermissionsDialog setup(Activity activity, List<PE> permissions, OnPermissionListener listener) {
        this.activity = activity;
        this.permissions = permissions;
        this.listener = listener;
        return this;
    }

    /**
     * 获取未授权的权限
     */
    private List<PE> findUngrantedPermissions() {
        // Clearing first keeps results from an earlier bind from piling up; the returned list is
        // this same field.
        ungrantedPermissions.clear();
        for (PE permission : permissions) {
            int check = ContextCompat.checkSelfPermission(activity, permission.getPermission());
            if (check != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    /**
     * The listener's onCancel runs before dismiss is called.
     */
    private void cancelAndDismiss() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }
    /**
     * 绑定按钮
     */
    private void bindButtons() {
        holder.setOnClickListener(R.id.lazy_ext_permissions_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndDismiss();
            }
        });
        //申请权限/去设置
        holder.setOnClickListener(R.id.lazy_ext_permissions_dialog_allow, v -> {
            // After a denial the same button opens app settings and closes the dialog instead of
            // asking again.
            if (permissionsDenied) {
                ProcessUtils.openAppSettings();
                dismiss();
            } else {//申请权限
                requestPermissions();
            }
        });
    }


    private void loadPermissionInfo() {
        try {
            String json = "[\n" +
                    "    {\n" +
                    "        \"permission\": \"android.permission.WRITE_EXTERNAL_STORAGE\",\n" +
                    "        \"explain\": \"我们将向您申请手机存储权限，以便读写您的图片信息，建议您选择“允许”。\",\n" +
                    "        \"influence\": \"您关闭了读写手机存储权限，您可以点击“去设置”去重新开启权限\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"permission\": \"android.permission.CAMERA\",\n" +
                    "        \"explain\": \"我们将向您相机权限，以便上传头像等行为，建议您选择“允许”。\",\n" +
                    "        \"influence\": \"您关闭了相机权限，您可以点击“去设置”去重新开启权限\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"permission\": \"android.permission.READ_CONTACTS\",\n" +
                    "        \"explain\": \"我们将向您申请通讯录权限，以方便您为他人叫车，建议您选择“允许”。\",\n" +
                    "        \"influence\": \"您关闭了通讯录权限，您可以点击“去设置”去重新开启通讯录权限。\"\n" +
                    "    }\n" +
                    "]";
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String permission = jsonObject.optString("permission", null);
                String explain = jsonObject.optString("explain", null);
                String influence = jsonObject.optString("influence", null);
                // Entries lacking a permission, explain or influence text are skipped; a parse
                // failure only prints the stack trace and keeps whatever entries were already
                // added.
                if (!StringUtils.isEmpty(permission) && !StringUtils.isEmpty(explain) && !StringUtils.isEmpty(influence)) {
                    PE permissionInfo = new PE(permission, explain, influence);
                    permissionMap.put(permissionInfo.getPermission(), permissionInfo);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: binding the content refreshes ungrantedPermissions, which requestPermissions
     * later reads when the allow button is pressed.
     */
    private void setupView() {
        bindRequestContent();
        bindButtons();
        setOutCancel(allowOnly);
        setMargin(margin);
    }

    @Override
    public int intLayoutId() {
        return R.layout.lazy_ext_permissions_dialog;
    }

    /**
     * 获取显示的权限解释（请求状态/设置里变更状态）
     */
    private void bindRequestContent() {
        // The detail holds one explanation per ungranted permission, separated by newlines; if
        // everything is granted it is empty.
        setTitle(requestTitle);//Request permissions
        setDetail(joinExplains(findUngrantedPermissions())); // permission explains.
        setCancelText(cancelLabel);
        setAllowText(allowLabel);
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        // If nothing was ungranted at bind time, the request counts as full success:
        // onAllow(false) and dismiss, with no system prompt.
        if (ungrantedPermissions.isEmpty()) {
            if (this.listener != null) {
                listener.onAllow(false);
            }
            dismiss();
            return;
        }
        requestedNames.clear();
        deniedNames.clear();
        // Asks for the whole asked list, not just the ungranted ones; names that are already
        // granted come back granted and never reach deniedNames.
        new RxPermissions(this)
                .requestEach(toPermissionArray(permissions))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        requestedNames.add(permission.name);
                        // A denial is recorded the same way whether or not a rationale would be
                        // shown, since both branches add the name.
                        if (permission.granted) {
                            // Do nothing, for this permission has been granted.
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Note:  有些机型，用户勾选了不再提醒，这时候调用，也被回调，这种情况怎么判断？
                            deniedNames.add(permission.name);
                        } else {
                            // Denied, and the user has cheked [No longer askes] before.
                            deniedNames.add(permission.name);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //出错时，动作待定
                        ProcessUtils.openAppSettings();
                        // On a request error the user is sent to settings and the dialog closes
                        // without any listener call.
                        dismiss();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        app.log.Logger.debug("action   action");
                        String[] deniedArray = new String[deniedNames.size()];
                        deniedNames.toArray(deniedArray);
                        // Denied names missing from permissionMap are dropped here, so no
                        // influence text is shown for them.
                        List<PE> deniedPermissions = findPermissionInfos(deniedArray);
                        // No denied names: the listener gets onAllow and the dialog closes.
                        if (deniedNames.size() == 0) {//均授权
                            permissionsDenied = false;
                            if (listener != null) {
                                listener.onAllow(false);
                            }
                            dismiss();
                        } else if (deniedNames.size() == permissions.size()) {//均不授权
                            List<PE> requiredList = filterRequired(deniedPermissions);
                            if (listener != null) {
                                listener.onDeny();
                            }
                            permissionsDenied = true;
                            // If a required permission was denied, the missing state lists only
                            // the required influences; otherwise every denied influence is listed
                            // and cancel stays available.
                            if (requiredList.size() > 0) {
                                setDetail(joinInfluences(requiredList));
                                showMissingState();
                            } else {
                                setDetail(joinInfluences(deniedPermissions));
                                showSettingsState();
                            }
                        } else {//部分不授权
                            List<PE> requiredList = filterRequired(deniedPermissions);
                            if (listener != null) {

                                // Reports true when at least one denied permission was marked
                                // required by the caller.
                                listener.onAllowPartial(requiredList.size() > 0);
                            }
                            permissionsDenied = true;
                            if (requiredList.size() > 0) {
                                setDetail(joinInfluences(requiredList));
                                showMissingState();//去设置
                            } else {
                                setDetail(joinInfluences(deniedPermissions));
                                showSettingsState();//去设置
                            }

                        }
                    }
                });
    }

    /**
     * Keeps only entries that the caller marked required, in their original order; the texts come
     * from the built-in map, the flag from the caller's list.
     */
    private List<PE> filterRequired(List<PE> deniedPermissions) {
        List<PE> requiredDenied = new ArrayList<>();
        for (PE info : deniedPermissions) {
            for (PE asked : permissions) {
                if (asked.isRequire() && asked.getPermission().equals(info.getPermission())) {
                    requiredDenied.add(info);
                }
            }
        }
        return requiredDenied;
    }

    /**
     * 显示去设置状态
     */
    private void showSettingsState() {
        // Keeps the request title and shows cancel, so the user may decline going to settings.
        setTitle(requestTitle);
        holder.getView(R.id.lazy_ext_permissions_dialog_cancel).setVisibility(View.VISIBLE);//显示取消按钮
        // setAllowText also overwrites allowLabel, so a later rebind would label the button with
        // the settings text.
        this.setAllowText(settingsLabel); // go to settings
    }

    /**
     * 显示缺失状态（必要权限缺失）
     */
    private void showMissingState() {
        setTitle(missingTitle);
        // With cancel hidden, the settings button is the only button left when a required
        // permission is missing.
        holder.getView(R.id.lazy_ext_permissions_dialog_cancel).setVisibility(View.GONE);//隐藏取消按钮
        this.setAllowText(settingsLabel); // go to settings
    }

    /**
     * 生成未授权文本
     */
    private String joinInfluences(List<PE> deniedPermissions) {
        // Joins influence texts with newlines: e.g. two entries give the first text, a newline,
        // then the second; a null or empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            for (int i = 0; i < deniedPermissions.size(); i++) {
                PE pe = deniedPermissions.get(i);
                if (pe != null) {
                    sb.append(pe.getInfluence());
                    if (i != deniedPermissions.size() - 1) {
                        sb.append("\n");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * 根据所给的权限元素码，找到对应解释
     */
    private List<PE> findPermissionInfos(String... deniedNames) {
        // Looks each name up in the built-in map and skips unknown names, so the result may be
        // shorter than the input.
        List<PE> deniedPermissions = new ArrayList<>();
        for (String name : deniedNames) {
            PE info = permissionMap.get(name);
            if (info != null) {
                deniedPermissions.add(info);
            }
        }
        return deniedPermissions;
    }

    /**
     * Like setDetail, this writes through the holder, so it only works after convertView has run.
     */
    private void setTitle(String title) {
        holder.setText(R.id.lazy_ext_permissions_dialog_title, title);
    }

    /**
     * 生成权限解释文本
     */
    private String joinExplains(List<PE> permissions) {
        // Joins the same way as joinInfluences but with explain texts, skipping null entries.
        StringBuffer sb = new StringBuffer();
        if (permissions != null && permissions.size() > 0) {
            for (int i = 0; i < permissions.size(); i++) {
                PE pe = permissions.get(i);
                if (pe != null) {
                    sb.append(pe.getExplain());
                    if (i != permissions.size() - 1) {
                        sb.append("\n");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * A null or empty list yields a zero-length array.
     */
    private String[] toPermissionArray(List<PE> permissions) {
        List<String> items = new ArrayList<>();
        if (permissions != null && !permissions.isEmpty()) {
            for (PE pe : permissions) {
                items.add(pe.getPermission());
            }
        }
        String[] output = new String[items.size()];
        return items.toArray(output);
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        super.convertView(holder, dialog);
        // The holder must be stored before setupView, since every text and click binding goes
        // through it.
        this.holder = holder;
        setupView();
    }

    private void setDetail(String detail) {
        holder.setText(R.id.lazy_ext_permissions_dialog_detail, detail);//permissionsInfo/ Details
    }

    /**
     * Returns this for chaining; the stored label is what bindRequestContent applies on bind.
     */
    public PermissionsDialog setCancelText(String text) {
        cancelLabel = text;
        if (holder != null) {
            holder.setText(R.id.lazy_ext_permissions_dialog_cancel, text);
        }
        return this;
    }

    public PermissionsDialog setAllowText(String text) {
        allowLabel = text;
        if (holder != null) {
            holder.setText(R.id.lazy_ext_permissions_dialog_allow, text);
        }
        return this;
    }


    /**
     * In the shown code onAllow always receives false, and onDeny is called only when every asked
     * permission was denied; onAllowPartial's flag says whether a required permission was among
     * those denied.
     */
    public interface OnPermissionListener {
        public void onAllowPartial(boolean partialRequired);

        public void onAllow(boolean partialRequired);

        public void onCancel();

        public void onDeny();
    }

}
