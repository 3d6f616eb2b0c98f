/*
 * Holds a story id and its list of EventReply objects. The list starts empty, but the two-argument
 * constructor and the setter replace it with the caller's own list object.
 */
package cool.likecrazy.at.objects;

import java.util.ArrayList;

public class Event {

    int story_id;

    /**
     * Initialised so that the no-argument constructor gives an empty list rather than null.
     */
    ArrayList<EventReply> event_reply = new ArrayList<>();

    public Event() {

    }


    public Event(int story_id, ArrayList<EventReply> event_reply) {
        this.story_id = story_id;
        this.event_reply = event_reply;
    }


    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }


    /**
     * Returns the stored list itself, so changes the caller makes to it also change this Event.
     */
    public ArrayList<EventReply> getEvent_reply() {
        return event_reply;
    }

    public void setEvent_reply(ArrayList<EventReply> event_reply) {
        this.event_reply = event_reply;
    }

    @Override
    public String toString() {
        return "Event{" +
                "event_reply=" + event_reply +
                ", story_id=" + story_id +
                '}';
    }
}
