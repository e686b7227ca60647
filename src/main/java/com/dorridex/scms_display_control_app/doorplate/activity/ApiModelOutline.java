package com.dorridex.scms_display_control_app.doorplate.activity;
