/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): something that can be shared. */
package com.umeng.socialize.media;

public interface UMediaObject {
    String getTitle();

    /** The text of the share: its content and its link. */
    String getText();
}
