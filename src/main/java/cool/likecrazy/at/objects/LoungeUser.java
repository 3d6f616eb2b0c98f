/*
 * Adapts a chat lounge participant to the chat library's IUser interface. It turns the stored
 * numeric ids into the string id and the avatar address that the library asks for, and it keeps a
 * host marker alongside.
 */
package cool.likecrazy.at.objects;

import com.stfalcon.chatkit.commons.models.IUser;

public class LoungeUser implements IUser {
    int user_id;
    long user_facebook_id;
    String user_name;
    /**
     * The host marker is an int here, not a boolean as in Join, and this class attaches no meaning
     * to any particular value.
     */
    int isHost;

    public int isHost() {
        return isHost;
    }

    public void setHost(int host) {
        isHost = host;
    }

    @Override
    public String getId() {
        // Returns the decimal text of user_id, so an id of 42 gives "42".
        return Integer.toString(this.user_id);
    }

    @Override
    public String getName() {
        return this.user_name;
    }

    @Override
    public String getAvatar() {
        // Builds a Facebook Graph picture address from the numeric Facebook id and asks for a 120
        // by 120 image. An unset id of 0 still yields an address.
        return "https://graph.facebook.com/" + this.user_facebook_id + "/picture?width=120&height=120";
    }

    public LoungeUser(int user_id, long user_facebook_id, String user_name, int isHost) {
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.isHost = isHost;
    }

    public LoungeUser() {
    }

}
