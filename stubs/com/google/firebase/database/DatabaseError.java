// Stand-in for Firebase Realtime Database, which is not served here. The in-memory tree
// never cancels a listener, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
