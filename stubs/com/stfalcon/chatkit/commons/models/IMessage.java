// Stand-in for ChatKit's IMessage (com.stfalcon.chatkit): one chat message. Written from the
// app's calls only.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
