// Stand-in for Firebase Realtime Database's ValueEventListener: called on the main looper with the
// value at a location when added, and again after each change there.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
