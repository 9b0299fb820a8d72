package com.fenrilix.me4uchat.model;

/**
 * An entry of the datas list of a TransactionResponse (getMessages). No screen reads its fields,
 * so it holds none.
 */
public class Message {
}
