/*
 * Turns a click on one row of PlaylistOptionsSheet into the matching call on the sheet's listener,
 * passing the sheet's playlist position. The action code is fixed when the listener is created.
 */
package app.playlist.ui;

import android.view.View;

public final class PlaylistOptionClickListener implements View.OnClickListener {
    // 0 = play, 1 = remove, any other value = rename
    public final int action;
    public final PlaylistOptionsSheet sheet;

    public PlaylistOptionClickListener(PlaylistOptionsSheet playlistOptionsSheet, int action) {
        this.action = action;
        this.sheet = playlistOptionsSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        PlaylistOptionsSheet playlistOptionsSheet = this.sheet;
        // The sheet creates these with 0, 1 and 2. The rename row's 2 is handled by the default
        // branch.
        switch (action) {
            case 0:
                playlistOptionsSheet.listener.playItem(playlistOptionsSheet.position);
                return;
            case 1:
                playlistOptionsSheet.listener.showDeleteDialog(playlistOptionsSheet.position);
                return;
            default:
                playlistOptionsSheet.listener.showRenameDialog(playlistOptionsSheet.position);
                return;
        }
    }
}
