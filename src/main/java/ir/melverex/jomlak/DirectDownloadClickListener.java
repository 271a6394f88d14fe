/*
 * Attached to BtnDownload by UpdateAppCheckCallback. On click it opens its stored link with a
 * LinkOpener built from the owning manager's context.
 */
package ir.melverex.jomlak;

import android.view.View;

import ir.melverex.nitro.Pushe.LinkOpener;

final class DirectDownloadClickListener implements View.OnClickListener {
    private UpdateAppCheckCallback owner;
    private String payload;
    DirectDownloadClickListener(UpdateAppCheckCallback owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }
    @Override
    public final void onClick(View view) {
        LinkOpener linkOpener = new LinkOpener(owner.owner.context);
        linkOpener.openLink(payload, true);
    }
}
