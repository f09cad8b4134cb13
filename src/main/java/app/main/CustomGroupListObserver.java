/*
 * Copies the custom groups from an observed list into the shared MonitorObjectManager. Each
 * CustomGroupData becomes a CustomGroupResponse with the same number, name and stock list. One
 * stateless instance serves every subscriber. Any Throwable raised while building the copy is
 * caught, so the stored list stays as it was.
 */
package app.main;

import androidx.lifecycle.Observer;

import com.privovio.cunstomgroup.model.group.CustomGroupData;
import com.privovio.dalbetix.model.MonitorObjectManager;
import com.privovio.dalbetix.model.responseData.CustomGroupResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class CustomGroupListObserver implements Observer<List<? extends CustomGroupData>> {
    public static final CustomGroupListObserver INSTANCE = new CustomGroupListObserver();

    public CustomGroupListObserver() {
    }

    @Override
    public final void onChanged(List<? extends CustomGroupData> list) {
        try {
            Result.Companion companion = Result.Companion;
            // A null list leaves the previously stored groups untouched; an empty one clears them.
            if (list != null) {
                // For a List, collectionSizeOrDefault returns its size; the default of 10 applies
                // only to non-collection iterables. Three groups, for example, give an initial
                // capacity of 3.
                ArrayList<CustomGroupResponse> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (CustomGroupData customGroupData : list) {
                    arrayList.add(new CustomGroupResponse(customGroupData.getDocNo(), customGroupData.getDocName(), customGroupData.getStockList()));
                }
                MonitorObjectManager.Companion.getInstance().setCustomGroupList(arrayList);
            }
        } catch (Throwable th) {
            // The caught Throwable is dropped; nothing is logged or rethrown.
            Result.Companion companion2 = Result.Companion;
        }
    }
}
