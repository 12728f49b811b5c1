/*
 * Keeps the adapter's selected positions in step with one row's checkbox and passes the updated
 * list to the selection listener after each change.
 */
package cn.veldatia.gcw.view.adapter;

import android.widget.CompoundButton;

class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
  final SelectableVideoAdapter adapter;
  final int position;

  SelectionChangeListener(SelectableVideoAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if(isChecked) {
      adapter.selectedPositions.add(position);
    } else {
      // the list holds positions as values, so remove by value
      adapter.selectedPositions.remove(Integer.valueOf(position));
    }
    // The adapter's own list object is passed, so a listener that keeps it sees later changes too.
    if(adapter.selectionListener != null) {
      adapter.selectionListener.onSelectionChanged(adapter.selectedPositions);
    }
  }
}
