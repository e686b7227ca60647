package com.dorridex.scms_display_control_app.doorplate.service;

public final class OpenDoorService$$ExternalSyntheticBackport0 {}
