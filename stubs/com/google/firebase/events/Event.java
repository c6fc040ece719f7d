// Stand-in for Firebase's Event: what an EventHandler is handed.
package com.google.firebase.events;

public class Event<T> {
}
