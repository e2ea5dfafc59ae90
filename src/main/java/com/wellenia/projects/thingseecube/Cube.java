package com.wellenia.projects.thingseecube;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to store values for the pie chart
 */
class Cube {
    /**
     * Five rating counts when filled; updateData reads indexes 0 to 4.
     */
    List<Float> mValues = new ArrayList<>();
    /**
     * Sum of the five slots; divisor for every percentage.
     */
    int mActiveCount = 0;
    int mOffCount = 0;
}
