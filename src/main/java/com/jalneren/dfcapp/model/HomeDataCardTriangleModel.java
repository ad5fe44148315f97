/*
 * Titled list of card items for the triangle card layout.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDataCardTriangleModel implements Serializable
{
	public String title;
	public ArrayList<HomeDataCardItems> card_items;
}
