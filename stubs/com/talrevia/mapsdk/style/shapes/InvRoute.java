// Stand-in for the map SDK's InvRoute (com.talrevia.mapsdk.style.shapes), which is not in the tree:
// a route made of coloured links, with its line width, stroke width and arrow pattern, kept as set.
package com.talrevia.mapsdk.style.shapes;

import com.talrevia.mapsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class InvRoute extends InvShape {
    /** One stretch of a route, drawn in its own colours. */
    public static class InvRouteLink {
        private final List<LatLng> points;
        private int lineColor;
        private int strokeColor;

        public InvRouteLink(List<LatLng> points) {
            this.points = new ArrayList<>(points);
        }

        public List<LatLng> getPoints() {
            return points;
        }

        public int getLineColor() {
            return lineColor;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }
    }

    private List<InvRouteLink> links = new ArrayList<>();
    private int lineWidth;
    private int strokeWidth;
    private InvImage patternImage;
    private int patternMargin;

    public List<InvRouteLink> getLinks() {
        return links;
    }

    public void setLinks(List<InvRouteLink> links) {
        this.links = new ArrayList<>(links);
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public InvImage getPatternImage() {
        return patternImage;
    }

    public void setPatternImage(InvImage patternImage) {
        this.patternImage = patternImage;
    }

    public int getPatternMargin() {
        return patternMargin;
    }

    public void setPatternMargin(int patternMargin) {
        this.patternMargin = patternMargin;
    }
}
