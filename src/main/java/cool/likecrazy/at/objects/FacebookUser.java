package cool.likecrazy.at.objects;

/**
 * A Facebook friend as the Graph API names it.
 */
public class FacebookUser {
    String name;

    public String getName() {
        return name;
    }
}
