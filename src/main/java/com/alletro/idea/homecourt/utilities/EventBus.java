/*
 * Holds one process-wide Otto bus that stays null until Homecourt.onCreate calls init. Main-thread
 * enforcement rejects use of the bus from other threads.
 */
package com.alletro.idea.homecourt.utilities;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus {

    public static Bus bus;

    public static void init() {
        bus = new Bus(ThreadEnforcer.MAIN);
    }

    public class Event {
        public static final String INITIAL_COURTS_SELECTED = "initial_courts_selected";
        public static final String GAME_COURT_SELECTED = "game_court_selected";
    }
}
