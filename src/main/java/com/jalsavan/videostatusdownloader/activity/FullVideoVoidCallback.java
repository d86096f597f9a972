package com.jalsavan.videostatusdownloader.activity;

import g.J;

/**
 * Both the response and the failure of this call are ignored.
 */
class FullVideoVoidCallback implements g.d_2<Void> {
    final FullVideoDetailActivity activity;

    FullVideoVoidCallback(FullVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<Void> call, J<Void> response) {
    }

    @Override
    public void a(g.b_2<Void> call, Throwable t) {
    }
}
