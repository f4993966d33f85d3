package com.base.baseus.map.receiver
