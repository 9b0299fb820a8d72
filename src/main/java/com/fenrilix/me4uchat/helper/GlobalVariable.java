/*
 * Holds mutable static state shared by all screens: the user and agent sit behind accessors, and
 * everything else is public fields that any code may assign. Nothing here is synchronized or
 * saved, so values last only as long as the process, and a reader sees whatever the last writer
 * stored.
 */
package com.fenrilix.me4uchat.helper;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenrilix.me4uchat.model.Agent;
import com.fenrilix.me4uchat.model.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide state shared by the screens: the signed-in user, the agent being worked on, the
 * Firebase root and the one-shot flags that one screen sets for the next.
 */
public class GlobalVariable {

    // signed-in user; restored from the stored "user" JSON by GlobalMethod.restoreUser
    private static User currentUser;

    // agent picked on MyAgentsActivity; an empty one (fields "") until the user's agent account is read
    private static Agent agent = new Agent();

    // root of the Firebase Realtime Database
    public static DatabaseReference firebaseDbRef = FirebaseDatabase.getInstance().getReference();

    // one-shot request from one screen to the next, cleared once read
    public static String action = "";

    // amount typed on one screen and read by the next
    public static String amount = "";

    // id (phone key or group key) and name of the chat being shown
    public static String chatWithId = "";
    /**
     * Both start as empty strings, so a screen that reads them before any chat is opened gets ""
     * rather than null.
     */
    public static String chatWithUsername = "";

    // page of a ViewPager that the search box filters
    public static Fragment currentFragment;

    // members picked when creating a group
    public static ArrayList<String> selectedList = new ArrayList<>();

    // messages picked for forwarding, by message key
    public static HashMap<String, Object> forwardHash = new HashMap<>();

    // contacts that already have a chat, phone key to name
    public static HashMap<String, String> existContactHash = new HashMap<>();

    // true while a single or group chat screen is in front
    public static boolean isOnSingleChat = false;
    /**
     * These are separate flags, so both stay true together unless callers clear one when they set
     * the other.
     */
    public static boolean isOnGroupChat = false;

    public static User getCurrentUser() {
        // Null until setCurrentUser runs, because the field has no initializer.
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        // Stores the reference itself, so every reader sees later changes to the passed User.
        currentUser = user;
    }

    public static Agent getAgent() {
        // Not null before setAgent is first called, because the field starts as a new Agent.
        return agent;
    }

    public static void setAgent(Agent agent1) {
        // Replaces the shared instance, so passing null makes later getAgent calls return null.
        agent = agent1;
    }
}
