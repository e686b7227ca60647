package com.hikvision.smarteyes.smartdev.smartboard.data;

/**
 * The board's parameters as HiBoardMgr.getSmartBoardParam parses them (Gson bean). No field is
 * read by the SDK yet.
 */
public class HiConfig {
}
