package com.base.baseus.base.application
