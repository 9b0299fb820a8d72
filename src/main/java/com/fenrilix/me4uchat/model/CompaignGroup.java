package com.fenrilix.me4uchat.model;

/**
 * The campaign group named by CompaignGroupAdapter's callback interface. No code reads its
 * fields, so it holds none.
 */
public class CompaignGroup {
}
