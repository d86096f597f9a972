package com.jalsavan.videostatusdownloader.activity;

import g.J;

/**
 * Both the response and the failure of this call are ignored.
 */
class NormalVideoVoidCallback implements g.d_2<Void> {
    final NormalVideoDetailActivity activity;

    NormalVideoVoidCallback(NormalVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<Void> call, J<Void> response) {
    }

    @Override
    public void a(g.b_2<Void> call, Throwable t) {
    }
}
