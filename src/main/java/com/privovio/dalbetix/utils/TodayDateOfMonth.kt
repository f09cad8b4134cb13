package com.privovio.dalbetix.utils

import java.util.Calendar

/** Day of month of [calender], the date the new-member sign-in offer is saved under. */
val todayDateOfMonth: Int = calender.get(Calendar.DAY_OF_MONTH)
