/* Stand-in for the umeng share SDK (com.umeng.socialize, outside SDK that can't be had here): what was shared, as handed to SnsPostListener.onComplete. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
