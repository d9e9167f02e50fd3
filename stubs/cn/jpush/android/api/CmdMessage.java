package cn.jpush.android.api;

/** Stand-in for the JPush push SDK's message type of the same name; it carries no fields here. */
public class CmdMessage {
}
