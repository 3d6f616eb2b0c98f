// Stand-in for ChatKit's IUser (com.stfalcon.chatkit): the author of a chat message. Written from
// the app's calls only.
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    /**
     * URL of the user's picture.
     */
    String getAvatar();
}
