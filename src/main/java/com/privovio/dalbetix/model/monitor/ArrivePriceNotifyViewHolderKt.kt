package com.privovio.dalbetix.model.monitor
