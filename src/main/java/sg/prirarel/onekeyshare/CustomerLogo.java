/*
 * Holds one custom share entry: its label, icon bitmap and click handler.
 */
package sg.prirarel.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

  public class CustomerLogo { public CustomerLogo() {}
    public String label; public Bitmap logo; public View.OnClickListener listener; }
