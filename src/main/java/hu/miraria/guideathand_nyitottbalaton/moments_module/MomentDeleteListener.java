/*
 * Confirm handler that deletes one moment through the service reached via the click listener's
 * adapter. It then reloads the adapter's groups and calls notifyDataSetChanged, in that order, so
 * the list is rebuilt without the removed moment.
 */
package hu.miraria.guideathand_nyitottbalaton.moments_module;

import android.content.DialogInterface;

import hu.miraria.guideathand_nyitottbalaton.moments_module.model.Moment;

final class MomentDeleteListener implements DialogInterface.OnClickListener {
    final MomentClickListener adapter;
    private final Moment moment;

    MomentDeleteListener(MomentClickListener listener, Moment moment) {
        this.adapter = listener;
        this.moment = moment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        adapter.adapter.service.deleteMoment(this.moment);
        adapter.adapter.loadGroups();
        adapter.adapter.notifyDataSetChanged();
    }
}
