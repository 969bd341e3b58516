/*
 * Fetches the domain list one page at a time from the Firebase Realtime Database and keeps only
 * the page read last. Each loadNextPage reads domain/<page> once, moves the counter on, replaces
 * items and then signals the callback, so getItems is read from inside that callback; resetPage
 * starts again from page 0.
 */
package com.lanremex.asurada.config;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanremex.asurada.callback.Callback;
import com.lanremex.asurada.util.Logger;

import java.util.ArrayList;

/**
 * Reads the domain list page by page from the RTDB under domain/&lt;page&gt;, pages counted from 0.
 */
public class DomainLoader {
    private final Callback callback;
    private ArrayList items = new ArrayList();
    /**
     * Index of the next page to read; it moves on as soon as a read is requested, before the
     * answer arrives.
     */
    private int page = 0;

    public DomainLoader(Callback callback) {
        this.callback = callback;
    }

    /**
     * The URLs of the page read last, empty when that page is missing.
     */
    public ArrayList getItems() {
        return items;
    }

    public void resetPage() {
        page = 0;
    }

    public void loadNextPage() {
        // page++ reads with the current index and then advances, e.g. two quick calls read
        // domain/0 and domain/1 even if the first answer has not come yet.
        FirebaseDatabase.getInstance().getReference().child("domain").child(String.valueOf(page++))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Object value = snapshot.getValue();
                        // A missing node, or one not stored as a list, becomes an empty list, so
                        // the callback never finds null.
                        items = (value instanceof ArrayList) ? (ArrayList) value : new ArrayList();
                        callback.onEvent();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Logger.error(error.getMessage());
                        // A failed read is treated like a missing page: items becomes empty and
                        // the callback still fires.
                        items = new ArrayList();
                        callback.onEvent();
                    }
                });
    }
}
