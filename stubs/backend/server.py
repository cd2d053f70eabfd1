#!/usr/bin/env python3
"""Stand-in for the SportWallet app's backend server.

The app's real backend (https://backend.example/api/) cannot be had here, so this small server does
the same work in memory, as the app's code (data/remote/Api.kt) calls it: accounts, OAuth2-style tokens, balances, a catalogue of
categories and offers (read from catalogue.json next to this file), purchases and transactions.
Nothing is saved; everything is gone when it stops. Python 3 standard library only.

Run:    python3 stubs/backend/server.py [--port 8080] [--token-lifetime 3600]
It listens on 127.0.0.1 only; the app's base URL is then http://127.0.0.1:8080/api/
Access tokens live --token-lifetime seconds; a short one lets a run see the app refresh its session.

Shapes: success bodies are {"data": ...}; errors are JSON arrays of
{"detail", "code", "resource", "field"}; login errors are {"error", "error_description"}.
Distances and prices are whole metres, dates are UNIX seconds. Calls that return nothing answer
with an empty body.

Operator calls (no authentication; Strava linking and activities happen outside the app):
    POST /admin/strava?email=EMAIL               link the account to Strava
    POST /admin/credit?email=EMAIL&metres=N      add an ACTIVITY of N metres (account must be linked)
Both answer {"data": {"email": ..., "strava": ..., "balance": ...}}.
Example:
    curl -X POST 'http://127.0.0.1:8080/admin/credit?email=a@example.com&metres=12000'
Password reset links are written to stderr as https://app.example/reset-password?token=<token>.
"""
import argparse
import hashlib
import hmac
import json
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

CLIENT_ID = "sportwallet_api"
TOKEN_LIFETIME = 3600            # seconds, sent as expires_in
COUPON_LIFETIME = 30 * 24 * 3600  # seconds until a coupon's expires_at
RESET_LINK = "https://app.example/reset-password?token="
CATALOGUE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")
OFFER_FIELDS = ("id", "name", "description", "discount", "category_id", "url", "image",
                "thumbnail_image", "price", "discount_type")

lock = threading.Lock()
users = {}           # email -> account dict
access_tokens = {}   # access token -> {"email", "expires", "refresh"}
refresh_tokens = {}  # refresh token -> email
reset_tokens = {}    # reset token -> email
next_transaction_id = [1]
categories = []      # [{"id", "name"}]
offers = {}          # offer id -> offer dict (with category_id and company_name)


def log(message):
    print(message, file=sys.stderr, flush=True)


def load_catalogue(path):
    with open(path, encoding="utf-8") as f:
        for category in json.load(f)["categories"]:
            categories.append({"id": category["id"], "name": category["name"]})
            for offer in category["offers"]:
                offers[offer["id"]] = dict(offer, category_id=category["id"])


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), salt, 10000)


def set_password(user, password):
    user["salt"] = secrets.token_bytes(16)
    user["password"] = hash_password(password, user["salt"])


def password_matches(user, password):
    return hmac.compare_digest(user["password"], hash_password(password, user["salt"]))


def error(detail, code="", resource="", field=""):
    return [{"detail": detail, "code": code, "resource": resource, "field": field}]


def add_transaction(user, amount, kind, **fields):
    transaction = {"id": next_transaction_id[0], "amount": amount, "type": kind,
                   "date": int(time.time())}
    transaction.update(fields)
    next_transaction_id[0] += 1
    user["transactions"].append(transaction)
    return transaction


def issue_tokens(email):
    access, refresh = secrets.token_urlsafe(32), secrets.token_urlsafe(32)
    access_tokens[access] = {"email": email, "expires": time.time() + TOKEN_LIFETIME,
                             "refresh": refresh}
    refresh_tokens[refresh] = email
    return {"access_token": access, "expires_in": TOKEN_LIFETIME, "token_type": "Bearer",
            "refresh_token": refresh}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    # ---- plumbing -------------------------------------------------------------------------
    def reply(self, status, body=None):
        data = b"" if body is None else json.dumps(body).encode()
        self.send_response(status)
        if status == 401:
            self.send_header("WWW-Authenticate", "Bearer")
        if body is not None:
            self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_form(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8") if length else ""
        return {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}

    def current_user(self):
        """The account of a valid Authorization header, or None (the caller answers 401)."""
        parts = (self.headers.get("Authorization") or "").split()
        if len(parts) != 2 or parts[0].lower() != "bearer":
            return None
        session = access_tokens.get(parts[1])
        if session is None:
            return None
        if session["expires"] < time.time():
            del access_tokens[parts[1]]
            return None
        return users.get(session["email"])

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def do_PUT(self):
        self.handle_call("PUT")

    def do_DELETE(self):
        self.handle_call("DELETE")

    def handle_call(self, method):
        url = urlsplit(self.path)
        form = self.read_form()
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.rstrip("/")
        with lock:
            status, body = self.route(method, path, form, query)
        self.reply(status, body)

    # ---- calls ----------------------------------------------------------------------------
    def route(self, method, path, form, query):
        if path.startswith("/admin/") and method == "POST":
            return self.admin(path[len("/admin/"):], query)
        if not path.startswith("/api/"):
            return 404, error("Not found", "NOT_FOUND")
        call = path[len("/api/"):]
        public = {("POST", "login"): self.login, ("POST", "register"): self.register,
                  ("POST", "forgot-password"): self.forgot_password,
                  ("POST", "reset-password"): self.reset_password}
        if (method, call) in public:
            return public[(method, call)](form)
        parts = call.split("/")
        known = call in ("logout", "users/balance", "transactions", "categories",
                         "users/platforms/strava", "users/devices", "users/preference") or \
            (len(parts) == 3 and parts[0] == "categories" and parts[2] == "offers") or \
            (len(parts) == 3 and parts[0] == "offers" and parts[2] == "purchase")
        if not known:
            return 404, error("Not found", "NOT_FOUND")
        user = self.current_user()
        if user is None:
            return 401, error("Authentication credentials were not provided or are invalid",
                              "UNAUTHORIZED")
        if method == "POST" and call == "logout":
            token = self.headers["Authorization"].split()[1]
            refresh_tokens.pop(access_tokens.pop(token)["refresh"], None)
            user["push_tokens"].discard(form.get("push_token", ""))
            return 200, None
        if method == "GET" and call == "users/balance":
            return 200, {"data": {"balance": user["balance"]}}
        if method == "GET" and call == "transactions":
            newest_first = sorted(user["transactions"], key=lambda t: (t["date"], t["id"]),
                                  reverse=True)
            return 200, {"data": newest_first}
        if method == "GET" and call == "categories":
            return 200, {"data": categories}
        if method == "GET" and parts[0] == "categories":
            if not any(str(c["id"]) == parts[1] for c in categories):
                return 404, error("Category not found", "NOT_FOUND", "category")
            return 200, {"data": [{k: o.get(k) for k in OFFER_FIELDS} for o in offers.values()
                                  if str(o["category_id"]) == parts[1]]}
        if method == "POST" and parts[0] == "offers":
            return self.purchase(user, parts[1])
        if method == "DELETE" and call == "users/platforms/strava":
            if not user["strava"]:
                return 400, error("User does not have a strava id", "NO_STRAVA_ID", "user")
            user["strava"] = False
            return 200, None
        if method == "POST" and call == "users/devices":
            if not form.get("push_token"):
                return 400, error("push_token is required", "REQUIRED", "device", "push_token")
            user["push_tokens"].add(form["push_token"])
            return 200, None
        if method == "PUT" and call == "users/preference":
            value = form.get("earned_km", "").lower()
            if value not in ("true", "false"):
                return 400, error("earned_km must be true or false", "INVALID", "user",
                                  "earned_km")
            user["earned_km"] = value == "true"
            return 200, None
        return 405, error("Method not allowed", "METHOD_NOT_ALLOWED")

    def login(self, form):
        if form.get("client_id") != CLIENT_ID:
            return 400, {"error": "invalid_client", "error_description": "Invalid client_id"}
        grant = form.get("grant_type")
        log("login with grant_type=%s" % grant)
        if grant == "password":
            email = form.get("email", "").strip().lower()
            user = users.get(email)
            if user is None or not password_matches(user, form.get("password", "")):
                return 400, {"error": "invalid_grant",
                             "error_description": "Invalid credentials given."}
            return 200, issue_tokens(email)
        if grant == "refresh_token":
            email = refresh_tokens.pop(form.get("refresh_token", ""), None)
            if email is None or email not in users:
                return 400, {"error": "invalid_grant",
                             "error_description": "Invalid refresh token"}
            return 200, issue_tokens(email)
        return 400, {"error": "unsupported_grant_type",
                     "error_description": "Invalid grant_type"}

    def register(self, form):
        email = form.get("email", "").strip().lower()
        password = form.get("password", "")
        if "@" not in email:
            return 400, error("Enter a valid email address", "INVALID", "user", "email")
        if not password:
            return 400, error("A password is required", "REQUIRED", "user", "password")
        if email in users:
            return 400, error("A user with this email address already exists", "EXISTS",
                              "user", "email")
        users[email] = {"email": email, "balance": 0, "strava": False, "push_tokens": set(),
                        "earned_km": True, "transactions": []}
        set_password(users[email], password)
        log("registered %s" % email)
        return 201, None

    def forgot_password(self, form):
        email = form.get("email", "").strip().lower()
        if email not in users:
            return 400, error("User with this email address does not exist", "NOT_FOUND",
                              "user", "email")
        token = secrets.token_urlsafe(24)
        reset_tokens[token] = email
        log("password reset link for %s: %s%s" % (email, RESET_LINK, token))
        return 200, None

    def reset_password(self, form):
        email = reset_tokens.get(form.get("token", ""))
        if email is None or email not in users:
            return 400, error("Invalid or used password reset token", "INVALID", "user", "token")
        if not form.get("password"):
            return 400, error("A password is required", "REQUIRED", "user", "password")
        del reset_tokens[form["token"]]
        set_password(users[email], form["password"])
        return 200, None

    def purchase(self, user, offer_id):
        offer = offers.get(int(offer_id)) if offer_id.isdigit() else None
        if offer is None:
            return 404, error("Offer not found", "NOT_FOUND", "offer")
        if user["balance"] < offer["price"]:
            return 400, error("Insufficient balance", "INSUFFICIENT_BALANCE", "user", "balance")
        code = secrets.token_hex(4).upper()
        user["balance"] -= offer["price"]
        add_transaction(user, offer["price"], "PURCHASE", coupon_code=code,
                        offer_name=offer["name"], offer_id=offer["id"],
                        company_name=offer.get("company_name"), discount=offer["discount"],
                        discount_type=offer["discount_type"])
        return 200, {"data": {"coupon_code": code,
                              "expires_at": int(time.time()) + COUPON_LIFETIME}}

    def admin(self, action, query):
        user = users.get(query.get("email", "").strip().lower())
        if user is None:
            return 404, error("User not found", "NOT_FOUND", "user", "email")
        if action == "strava":
            user["strava"] = True
        elif action == "credit":
            metres = query.get("metres", "")
            if not metres.isdigit() or int(metres) <= 0:
                return 400, error("metres must be a positive whole number", "INVALID", "",
                                  "metres")
            if not user["strava"]:
                return 400, error("User does not have a strava id", "NO_STRAVA_ID", "user")
            user["balance"] += int(metres)
            add_transaction(user, int(metres), "ACTIVITY")
        else:
            return 404, error("Not found", "NOT_FOUND")
        return 200, {"data": {"email": user["email"], "strava": user["strava"],
                              "balance": user["balance"]}}


def main():
    global TOKEN_LIFETIME
    parser = argparse.ArgumentParser(description="Stand-in for the SportWallet backend.")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--token-lifetime", type=int, default=TOKEN_LIFETIME)
    args = parser.parse_args()
    TOKEN_LIFETIME = args.token_lifetime
    load_catalogue(CATALOGUE)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    log("SportWallet backend stand-in on http://127.0.0.1:%d/api/" % args.port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
