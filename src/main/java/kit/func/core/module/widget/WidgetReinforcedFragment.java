/*
 * Shows a fixed title, a back button and a button that opens the system's app-details settings
 * screen, where auto-start and background running can be allowed. The package name comes from
 * FunctionKit, or from the fragment's own context when FunctionKit gives none. If the details
 * screen cannot be started, the general settings screen opens instead.
 */
package kit.func.core.module.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.R;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;

/**
 * Tells how to keep the app's widget running and opens the app's system settings, where
 * auto-start and background running are allowed.
 */
public class WidgetReinforcedFragment extends BaseFuncKitFragment {

    public WidgetReinforcedFragment() {
        super(R.layout.func_kit_fragment_widget_reinforced);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText("小组件加固");
        view.findViewById(R.id.tv_back).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.tv_open_settings).setOnClickListener(v -> openAppSettings());
    }

    private void openAppSettings() {
        String packageName = FunctionKit.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            // Used when FunctionKit has no package name, so the Uri never ends at "package:" with
            // nothing after it.
            packageName = requireContext().getPackageName();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        try {
            // If no activity handles the details action, startActivity throws and the general
            // settings screen is opened instead.
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
