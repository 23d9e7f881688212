/*
 * Manages circles on a GoogleMap through groups. Each group adds circles to the map, records them
 * with the base manager, and can show, hide or give a click listener to its members. The manager
 * is the single circle click listener for the map: it looks up the clicked circle's group in
 * allObjects and forwards the click to that group's listener.
 */
package com.talrevia.mapsdk;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;

import java.util.Collection;

public class CircleManager extends MapObjectManager<Circle, CircleManager.CircleGroup> implements GoogleMap.OnCircleClickListener {
    public CircleManager(@NonNull GoogleMap googleMap) {
        super(googleMap);
    }

    /**
     * Sets this manager as the map's circle click listener, replacing any listener set earlier.
     * Nothing happens when no map is present.
     */
    @Override
    void attachListener() {
        if (map != null) {
            map.setOnCircleClickListener(this);
        }
    }

    @Override
    public CircleGroup createGroup() {
        return new CircleGroup();
    }

    @Override
    protected void removeElement(Circle circle) {
        circle.remove();
    }

    @Override
    public void onCircleClick(Circle circle) {
        // Clicks on circles that were not added through a group, or whose group has no listener,
        // are ignored.
        CircleGroup circleGroup = allObjects.get(circle);
        if (circleGroup != null && circleGroup.clickListener != null) {
            circleGroup.clickListener.onCircleClick(circle);
        }
    }

    /**
     * Inner, non-static class, so each group belongs to a manager instance and adds circles to
     * that manager's map.
     */
    public class CircleGroup extends MapObjectManager<Circle, CircleGroup>.ObjectCollection {
        private GoogleMap.OnCircleClickListener clickListener;

        public CircleGroup() {
            super();
        }

        public void addAll(Collection<CircleOptions> circleOptions) {
            for (CircleOptions circleOption : circleOptions) {
                addCircle(circleOption);
            }
        }

        /**
         * Visibility is set after each circle is already on the map.
         */
        public void addAllWithVisibility(Collection<CircleOptions> circleOptions, boolean visible) {
            for (CircleOptions circleOption : circleOptions) {
                addCircle(circleOption).setVisible(visible);
            }
        }

        /**
         * The circle is added to the map first and then recorded in this group, which is what lets
         * the manager route its clicks here.
         */
        public Circle addCircle(CircleOptions circleOptions) {
            Circle circle = map.addCircle(circleOptions);
            super.add(circle);
            return circle;
        }

        public Collection<Circle> getCircles() {
            return getObjects();
        }

        public void hideAll() {
            for (Circle circle : getCircles()) {
                circle.setVisible(false);
            }
        }

        public boolean containsCircle(Circle circle) {
            return super.contains(circle);
        }

        /**
         * Passing null clears the listener, since clicks are forwarded only when one is set.
         */
        public void setClickListener(GoogleMap.OnCircleClickListener listener) {
            clickListener = listener;
        }

        public void showAll() {
            for (Circle circle : getCircles()) {
                circle.setVisible(true);
            }
        }
    }
}
