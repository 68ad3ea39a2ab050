package com.obrorio.ui.dialog;

import android.app.Dialog;

import com.jaldedor.share.ShareMusicSDKView;

/**
 * Share callback that closes the stored dialog, if there is one, once a share is made.
 */
final class ShareDismissListener implements ShareMusicSDKView.MusicShareCallback {
  private Dialog dialog;
  
  ShareDismissListener(Dialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void onShare() {
    if (this.dialog != null)
      this.dialog.dismiss(); 
  }
}
