package com.nordarel.reminder
