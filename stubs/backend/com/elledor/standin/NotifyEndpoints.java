package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** The user's notification list: list (with unread count), mark all read, clear one or all. */
public final class NotifyEndpoints {
    private NotifyEndpoints() { }

    static void register() {
        route(V5 + "notifications_v2", NotifyEndpoints::list);
        route(V5 + "readnotifications", NotifyEndpoints::read);
        route(V5 + "clearnotifications", NotifyEndpoints::clear);
    }

    private static Object list(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonArray data = new JsonArray();
        int unread = 0;
        for (JsonObject n : State.notifications(u.mobile)) {
            JsonObject row = n.deepCopy();
            if (!row.remove("read").getAsBoolean()) {
                unread++;
            }
            data.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("unreadcount", String.valueOf(unread));
        o.add("data", data);
        return o;
    }

    private static Object read(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        for (JsonObject n : State.notifications(u.mobile)) {
            n.addProperty("read", "true");
        }
        return status("SUCCESS", "Notifications marked as read");
    }

    /** An empty id clears them all. */
    private static Object clear(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        List<JsonObject> list = State.notifications(u.mobile);
        String id = r.get("id");
        if (id.isEmpty()) {
            list.clear();
            return status("SUCCESS", "All notifications cleared");
        }
        if (!list.removeIf(n -> n.get("id").getAsString().equals(id))) {
            return status("FAILED", "Notification not found");
        }
        return status("SUCCESS", "Notification cleared");
    }
}
