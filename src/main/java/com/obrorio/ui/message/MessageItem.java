/*
 * Chat row contract: read the bound message, or bind one with a showName flag.
 */
package com.obrorio.ui.message;

import com.obrorio.data.message.VMessage;

public interface MessageItem {
    
    public VMessage getMessage();
    
    public void setMessage(VMessage message, boolean showName);

}
