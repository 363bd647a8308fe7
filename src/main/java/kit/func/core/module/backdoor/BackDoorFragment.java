/*
 * When the view is created, it takes a snapshot of the registry and shows the page names in a
 * plain list. A tap opens the matching fragment class in FragmentContainerFuncKitActivity with no
 * arguments.
 */
package kit.func.core.module.backdoor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtaza.func.R;
import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;

import kit.func.core.BackDoorRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the pages added with FunctionKit.addDoorConfigure; tapping one opens it.
 */
public class BackDoorFragment extends BaseFuncKitFragment {

    public BackDoorFragment() {
        super(R.layout.func_kit_fragment_back_door);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Map<String, Class<? extends BaseFuncKitFragment>> doors = BackDoorRegistry.getInstance().getDoors();
        // names keeps the registry's order, so a list position maps back to its class through the
        // same snapshot. Pages added later appear only when the view is created again.
        final List<String> names = new ArrayList<>(doors.keySet());
        ListView listView = view.findViewById(R.id.lv_doors);
        // With no registered pages, tv_empty is shown instead of the list.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, itemView, position, id) ->
                FragmentContainerFuncKitActivity.start(itemView.getContext(), doors.get(names.get(position)), null));
        ((TextView) view.findViewById(R.id.tv_title)).setText("后门");
        // Back finishes the host activity, not just this fragment.
        view.findViewById(R.id.tv_back).setOnClickListener(v -> requireActivity().finish());
    }
}
