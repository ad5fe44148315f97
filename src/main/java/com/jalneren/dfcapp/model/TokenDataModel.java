/*
 * Holds the list of TokenModel entries in a token response.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class TokenDataModel {

	public List<TokenModel> tokens;
}
