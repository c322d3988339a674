/*
 * A callback that is handed a platform and its share parameters so it can adjust them.
 */
package sg.prirarel.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback { public void onShare(Platform platform, Platform.ShareParams paramsToShare); }
