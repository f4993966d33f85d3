/*
 * Holds at most one orientation event and one fold event; each new offer replaces the held event
 * of its type under a fresh sequence number. pollNext returns whichever held event has the lower
 * number, or null when none is held, and clear drops both without resetting the counter. Example:
 * offering orientation a (1), then fold (2), then orientation b (3) makes the polls yield fold,
 * then b.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

/**
 * 暂存待投递到 view 层的方向变化与折叠事件。
 *
 * 每类事件只保留最新一条，取出时按到达顺序返回。
 */
final class PendingViewEventStore {

    public enum Type {
        ORIENTATION,
        FOLD
    }

    public static final class Event {
        private final Type type;
        private final String orientationType;
        private final long sequence;

        private Event(Type type, String orientationType, long sequence) {
            this.type = type;
            this.orientationType = orientationType;
            this.sequence = sequence;
        }

        public static Event orientation(String orientationType, long sequence) {
            return new Event(Type.ORIENTATION, orientationType, sequence);
        }

        public static Event fold(long sequence) {
            return new Event(Type.FOLD, null, sequence);
        }

        public Type getType() {
            return type;
        }

        public String getOrientationType() {
            return orientationType;
        }
    }

    private Event pendingOrientation;
    private Event pendingFold;
    /**
     * The counter is shared by both types, which lets pollNext compare an orientation against a
     * fold.
     */
    private long nextSequence = 1L;

    public void clear() {
        pendingOrientation = null;
        pendingFold = null;
    }

    public boolean hasPending() {
        return pendingOrientation != null || pendingFold != null;
    }

    public void offerOrientation(String orientationType) {
        pendingOrientation = Event.orientation(orientationType, nextSequence++);
    }

    public void offerFold() {
        pendingFold = Event.fold(nextSequence++);
    }

    public Event pollNext() {
        if (pendingOrientation == null) {
            Event next = pendingFold;
            pendingFold = null;
            return next;
        }
        if (pendingFold == null) {
            Event next = pendingOrientation;
            pendingOrientation = null;
            return next;
        }

        // On equal numbers orientation wins, though offers never produce equal numbers because
        // each offer takes a distinct one.
        if (pendingOrientation.sequence <= pendingFold.sequence) {
            Event next = pendingOrientation;
            pendingOrientation = null;
            return next;
        }

        Event next = pendingFold;
        pendingFold = null;
        return next;
    }
}
